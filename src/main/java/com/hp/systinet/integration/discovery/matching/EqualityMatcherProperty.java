package com.hp.systinet.integration.discovery.matching;

/**
 * EqualityMatcher property. Used for Matching Rule for PROPERTY_EQUALS matching
 * 
 * @see PropertyEqualsRule
 * @see MatchingRuleType#PROPERTY_EQUALS
 * 
 */
public class EqualityMatcherProperty {

    /**
     * Name of property on base of which will matching be done
     */
    private String name;

    /**
     * Constructor
     * 
     * @param name name of property on base of which will matching be done
     */
    public EqualityMatcherProperty(String name) {
        super();
        // The name is used both to look up the input property and as the key passed to the DAO
        // query.
        this.name = name;
    }

    /**
     * Get name of property on base of which will matching be done
     * 
     * @return name name of property on base of which will matching be done
     */
    public String getName() {
        return name;
    }
}
