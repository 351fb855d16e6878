package org.apache.tika.metadata;

/**
 * HTTP header names used as metadata names.
 */
public interface HttpHeaders {

    String CONTENT_TYPE = "Content-Type";
}
