/*
 * Lists relation directions with their configuration text. getValueOf accepts exactly "in", "out"
 * or "both", case-sensitive. Any other string throws IllegalArgumentException, and null throws
 * NullPointerException.
 */
package com.hp.systinet.integration.discovery.mapping.enums;

/**
 * Direction of a relationship between two entities/artifacts.
 */
public enum RelationDirection
{

    IN("in"),

    OUT("out"),

    BOTH("both");

    private String text;

    private RelationDirection(String text)
    {
        this.text = text;
    }

    public String text()
    {
        return text;
    }

    /**
     * OUT is checked first; the order does not change the result, because the three texts are
     * distinct.
     */
    public static RelationDirection getValueOf(String direction)
    {
        if (direction.equals(OUT.text))
        {
            return OUT;
        }
        else if (direction.equals(IN.text))
        {
            return IN;
        }
        else if (direction.equals(BOTH.text))
        {
            return BOTH;
        }
        else
        {
            throw new IllegalArgumentException("RelationDirection = " + direction);
        }
    }
}
