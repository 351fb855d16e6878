package org.apache.tika.parser;

/**
 * The context of one parse.
 */
public class ParseContext {
}
