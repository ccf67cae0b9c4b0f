/*
 * Lists artifact property types, each paired with the lowercase text the configuration uses for
 * it. text() and toString() both return that text, and getValueOf maps the text back to its
 * constant.
 */
package com.hp.systinet.integration.discovery.mapping.enums;

/**
 * Artifact property types.
 */
public enum PropertyType
{

    TEXT("text"),

    INTEGER("integer"),

    BINARY("binary"),

    DATE("date"),

    DOUBLE("double"),

    BOOLEAN("boolean"),

    NAME_VALUE_PAIR("namevaluepair"),

    CATEGORY("category");

    private final String text;

    private PropertyType(String text)
    {
        this.text = text;
    }

    public String text()
    {
        return text;
    }

    /**
     * Returns the configuration text, not the constant name, so Enum.valueOf(toString()) fails;
     * parse with getValueOf instead.
     */
    @Override
    public String toString()
    {
        return text;
    }

    /**
     * Compares the input against each constant's text, exactly and case-sensitively. For example
     * "namevaluepair" gives NAME_VALUE_PAIR, while "NameValuePair" or the enum name "TEXT" throws
     * IllegalArgumentException. A null argument throws NullPointerException at the first equals
     * call.
     */
    public static PropertyType getValueOf(String type)
    {
        if (type.equals(TEXT.text))
        {
            return TEXT;
        }
        else if (type.equals(INTEGER.text))
        {
            return INTEGER;
        }
        else if (type.equals(BINARY.text))
        {
            return BINARY;
        }
        else if (type.equals(DATE.text))
        {
            return DATE;
        }
        else if (type.equals(DOUBLE.text))
        {
            return DOUBLE;
        }
        else if (type.equals(BOOLEAN.text))
        {
            return BOOLEAN;
        }
        else if (type.equals(NAME_VALUE_PAIR.text))
        {
            return NAME_VALUE_PAIR;
        }
        else if (type.equals(CATEGORY.text))
        {
            return CATEGORY;
        }
        else
        {
            throw new IllegalArgumentException("PropertyType = " + type);
        }
    }

}
