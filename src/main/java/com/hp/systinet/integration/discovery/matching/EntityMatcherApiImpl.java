package com.hp.systinet.integration.discovery.matching;

import com.hp.systinet.annotation.NotNull;
import com.hp.systinet.configuration.ConfigurationFacade;
import com.hp.systinet.configuration.ScopeFactory;
import com.hp.systinet.configuration.command.GetCommand;
import com.hp.systinet.configuration.scope.Scope;
import com.hp.systinet.integration.discovery.DiscoveryException;
import com.hp.systinet.integration.discovery.DiscoveryL10n;
import com.hp.systinet.integration.discovery.EntityMatcherApi;
import com.hp.systinet.integration.discovery.FilledArtifact;
import com.hp.systinet.integration.discovery.impl.ExternalKeyDefinition;
import com.hp.systinet.integration.discovery.persistence.InDiscoveryDao;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.properties.MultiplePropertyValue;
import com.hp.systinet.repository.sdm.properties.PropertyValue;
import com.hp.systinet.repository.sdm.properties.SinglePropertyValue;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.systinet.xml.DOMHelper;
import org.systinet.xml.XMLException;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * EntityMatcherApi implementation
 * 
 */
public class EntityMatcherApiImpl implements EntityMatcherApi {

    private static final String ATTR_ARTIFACTTYPE = "artifactType";

    private static final String ATTR_NAME = "name";

    private static final String ATTR_DESCRIPTION = "description";

    private static final String ATTR_BEANNAME = "beanName";

    private static final String MATCHING_NAMESPACE = "http://hp.com/2008/02/soa/integration/discovery/matching";

    private static final QName Q_MATCH_ARTIFACT = new QName(MATCHING_NAMESPACE, "matchArtifact");

    private static final QName Q_MATCHING_RULES = new QName(MATCHING_NAMESPACE, "matchingRules");

    private static final QName Q_PROPERTY_EQUALS = new QName(MATCHING_NAMESPACE, "propertyEquals");

    private static final QName Q_PROPERTY = new QName(MATCHING_NAMESPACE, "property");

    private static final QName Q_CUSTOM_MATCHER = new QName(MATCHING_NAMESPACE, "customMatcher");

    private static final QName Q_DEFAULT = new QName(MATCHING_NAMESPACE, "defaultMatch");

    @Autowired
    private InDiscoveryDao dao;

    @Autowired
    private RepositoryService repositoryService;

    @Autowired
    private ArtifactRegistry artifactRegistry;

    @Autowired
    private ScopeFactory scopeFactory;

    @Autowired
    private ConfigurationFacade configurationFacade;

    /**
     * Optional: when no CustomMatcher beans exist this stays null, and custom rules are skipped.
     */
    @Autowired(required = false)
    private CustomMatcher[] customMatchers = null;

    /**
     * Only the property name is stored here; the configuration is re-read and re-parsed on every
     * findMatches call, so changes take effect without a restart.
     */
    private String matchingConfigurationProperty = "platform.integration.discovery.matchingConfiguration";

    private static final Log log = LogFactory.getLog(EntityMatcherApiImpl.class);

    /** {@inheritDoc} */
    public MatchingConfiguration loadMappingConfiguration(@NotNull InputStream stream) throws XMLException {
        InputSource inputSource = new InputSource(stream);
        Element configArtifact = DOMHelper.parse(inputSource, null);
        // A missing defaultMatch element yields a null default matching.
        return new MatchingConfiguration(readArtifactMatchings(configArtifact),
                readDefaultArtifactMatching(configArtifact));
    }

    /**
     * Read list of artifactMatches from configArtifact XML Element
     * 
     * @param configArtifactElement root XML element for XML document
     * @return collection of ArtifactMatchings for all artifact matches
     * @throws XMLException
     */
    private List<ArtifactMatching> readArtifactMatchings(Element configArtifactElement) throws XMLException {
        List<ArtifactMatching> artifactMatchings = new ArrayList<ArtifactMatching>();
        List<Element> matchingArtifactElements = DOMHelper.getElements(configArtifactElement, Q_MATCH_ARTIFACT);
        for (Element matchingArtifactElement : matchingArtifactElements) {
            // The artifactType attribute is required; a matchArtifact without it fails the whole
            // parse.
            String artifactType = DOMHelper.getAttribute(matchingArtifactElement, ATTR_ARTIFACTTYPE, true);
            List<MatchingRule> matchingRules = readMatchingRules(matchingArtifactElement);
            artifactMatchings.add(new ArtifactMatching(artifactType, matchingRules));
        }
        return artifactMatchings;
    }

    /**
     * Read default artifact matching if it is specified in matching configuration file
     * 
     * @param configArtifactElement root XML element for XML document
     * @return Returns Artifact Matching, which is default for all artifact matches which do not have specified their
     *         Artifact Matching
     * @throws XMLException
     */
    private ArtifactMatching readDefaultArtifactMatching(Element configArtifactElement) throws XMLException {
        // Optional element; it is not required, so a null result is expected here.
        Element defaultArtifactElement = DOMHelper.getElement(configArtifactElement, Q_DEFAULT, false);
        if (defaultArtifactElement != null) {
            List<MatchingRule> matchingRules = readMatchingRules(defaultArtifactElement);
            // "*" stands for every artifact type that has no matchArtifact entry of its own.
            return new ArtifactMatching("*", matchingRules);
        }
        return null;
    }

    /**
     * Read the matching rules from artifactMatch XML element (matchArtifact or defaultMatch)
     * 
     * @param matchingArtifactElement artifactMatch XML element (matchArtifact or defaultMatch)
     * @return create and return matching rules for this artifactMatch XML element
     * @throws XMLException
     */
    private List<MatchingRule> readMatchingRules(Element matchingArtifactElement) throws XMLException {
        // A matchingRules child is required; an empty one yields an empty rule list, so that
        // artifact type never matches anything.
        Element matchingRuleRootElement = DOMHelper.getElement(matchingArtifactElement, Q_MATCHING_RULES, true);
        List<MatchingRule> matchingRules = new ArrayList<MatchingRule>();
        List<Element> matchingRuleElements = DOMHelper.getElements(matchingRuleRootElement);
        // Rules keep their document order, which is their order of evaluation; elements of any
        // other name are silently ignored.
        for (Element matchingRuleElement : matchingRuleElements) {
            // match by property equality
            if (matchingRuleElement.getNamespaceURI().equals(Q_PROPERTY_EQUALS.getNamespaceURI())
                    && matchingRuleElement.getLocalName().equals(Q_PROPERTY_EQUALS.getLocalPart())) {
                // name of matching rule
                String name = DOMHelper.getAttribute(matchingRuleElement, ATTR_NAME, false);
                // description of matching rule
                String description = DOMHelper.getAttribute(matchingRuleElement, ATTR_DESCRIPTION, false);
                // property matches
                List<EqualityMatcherProperty> equalityMatcherProperties = readEqualityMatcherProperties(matchingRuleElement);
                // create matching rule
                matchingRules.add(new PropertyEqualsRule(equalityMatcherProperties, name, description));
            }
            // match by custom matcher
            if (matchingRuleElement.getNamespaceURI().equals(Q_CUSTOM_MATCHER.getNamespaceURI())
                    && matchingRuleElement.getLocalName().equals(Q_CUSTOM_MATCHER.getLocalPart())) {
                // name of bean implementing custom matcher
                String beanName = DOMHelper.getAttribute(matchingRuleElement, ATTR_BEANNAME, true);
                // description of matching rule
                String description = DOMHelper.getAttribute(matchingRuleElement, ATTR_DESCRIPTION, false);
                // create matching rule
                matchingRules.add(new CustomMatchingRule(beanName, description));
            }
        }

        return matchingRules;
    }

    /**
     * Read properties for EqualityMatchers from propertyEquals XML Element
     * 
     * @param equalityMatcherElement propertyEquals XML Element
     * @return read properties for EqualityMatchers in XML Element
     * @throws XMLException
     */
    private List<EqualityMatcherProperty> readEqualityMatcherProperties(Element equalityMatcherElement)
            throws XMLException {
        List<EqualityMatcherProperty> equalityMatcherProperties = new ArrayList<EqualityMatcherProperty>();
        // A propertyEquals with no property children yields an empty list, and the DAO is then
        // queried with no property constraints.
        List<Element> equalityMatcherPropertyElements = DOMHelper.getElements(equalityMatcherElement, Q_PROPERTY);
        for (Element equalityMatcherPropertyElement : equalityMatcherPropertyElements) {
            String name = DOMHelper.getAttribute(equalityMatcherPropertyElement, ATTR_NAME, true);
            EqualityMatcherProperty property = new EqualityMatcherProperty(name);
            equalityMatcherProperties.add(property);
        }
        return equalityMatcherProperties;
    }

    /** {@inheritDoc} */
    @NotNull
    public List<ArtifactBase> findMatches(FilledArtifact filledArtifact, ExternalKeyDefinition externalKeyDefinition)
            throws DiscoveryException {
        if (filledArtifact == null) {
            throw new IllegalArgumentException("filledArtifact == null");
        }
        if (externalKeyDefinition == null) {
            throw new IllegalArgumentException("externalKeyDefinition == null");
        }

        if (log.isDebugEnabled()) {
            log.debug("findMatches('" + filledArtifact + ")");
        }
        String artifactType = filledArtifact.getArtifactType();
        // The configuration is parsed anew for each call; an unknown type with no defaultMatch
        // raises the error below.
        ArtifactMatching matching = getMatchingConfiguration().getArtifactMatching(artifactType);
        if (matching == null) {
            throw new DiscoveryException(new DiscoveryL10n("entityMatcherApi.err.noMappingForArtifact")
                    .arg(artifactType));
        }
        // find artifacts that should be excluded from matching because (they have been already confirmed or they have
        // been permanently discarded)
        Set<Uuid> excludedUuids = dao.getBaseArtifactsByExternalKeyDefinition(externalKeyDefinition);
        // create matching input from FilledArtifact
        MatchingInput matchingInput = new FilledArtifactMatchingInput(filledArtifact, artifactRegistry
                .getArtifactDescriptor(artifactType));
        // find the matching artifacts in repository
        return getMatchedArtifactsFromRepository(matchingInput, matching, excludedUuids, externalKeyDefinition);
    }

    /** {@inheritDoc} */
    @NotNull
    public List<ArtifactBase> findMatches(Uuid artifactUuid, ExternalKeyDefinition externalKeyDefinition)
            throws DiscoveryException {
        if (artifactUuid == null) {
            throw new IllegalArgumentException("artifactUuid == null");
        }
        if (externalKeyDefinition == null) {
            throw new IllegalArgumentException("externalKeyDefinition == null");
        }

        if (log.isDebugEnabled()) {
            log.debug("findMatches('" + artifactUuid + ")");
        }
        // read ArtifactBase from the repository
        ArtifactBase artifact = repositoryService.getArtifact(artifactUuid, ArtifactPartSelector.ALL_PROPERTIES);

        String artifactType = artifact.get_artifactSdmName();
        ArtifactMatching matching = getMatchingConfiguration().getArtifactMatching(artifactType);
        if (matching == null) {
            throw new DiscoveryException(new DiscoveryL10n("entityMatcherApi.err.noMappingForArtifact")
                    .arg(artifactType));
        }
        // find artifacts that should be excluded from matching because (they have been already confirmed or they have
        // been permanently discarded)
        Set<Uuid> excludedUuids = dao.getBaseArtifactsByExternalKeyDefinition(externalKeyDefinition);
        // exclude the artifact that was used to detect matches
        excludedUuids.add(artifact.get_uuid());
        // wrap ArtifactBase to MatchingInput and process the matching
        MatchingInput matchingInput = new ArtifactBaseMatchingInput(artifact);
        return getMatchedArtifactsFromRepository(matchingInput, matching, excludedUuids, externalKeyDefinition);
    }

    /**
     * Get the matching configuration(XML Mapping Configuration deserialized to object) from configuration property
     * 
     * @return System matching configuration
     * @throws DiscoveryException
     */
    private MatchingConfiguration getMatchingConfiguration() throws DiscoveryException {
        // Get matching configuration from configuration property
        Scope current = scopeFactory.getCurrentScope();
        // A null stream means the property is unset, which is reported as its own error rather
        // than as a parse failure.
        InputStream is = configurationFacade.getPropertyAsStream(new GetCommand(current,
                matchingConfigurationProperty));
        if (is == null) {
            throw new DiscoveryException(new DiscoveryL10n("entityMatcherApi.err.configPropertyNotFound")
                    .arg(matchingConfigurationProperty));
        }
        try {
            return loadMappingConfiguration(is);
        } catch (XMLException e) {
            throw new DiscoveryException(new DiscoveryL10n("entityMatcherApi.err.couldNotParseMC")
                    .arg(matchingConfigurationProperty), e);
        }

    }

    /**
     * Find the matching artifacts in repository using matching rules. Rules are invoked one at the time and as soon as
     * a <b>non-empty</b> set of matching results is returned, the list is returned immediately and further rules are
     * not processed
     * 
     * @param matchingInput input that will be matched
     * @param matching matching rules for the artifact type
     * @param excludedUuids uuid of artifacts that will be excluded from the result
     * @param externalKeyDefinition external key of artifact that is processed against matching rules
     * @return List of matching Artifacts
     * @throws DiscoveryException
     */
    @NotNull
    private List<ArtifactBase> getMatchedArtifactsFromRepository(MatchingInput matchingInput,
            ArtifactMatching matching, Set<Uuid> excludedUuids, ExternalKeyDefinition externalKeyDefinition)
            throws DiscoveryException {
        // process all matching rules
        for (MatchingRule rule : matching.getMatchingRules()) {

            List<ArtifactBase> matchedArtifacts;
            // Every case either returns a non-empty result or breaks to the next rule; an empty
            // result from every rule yields the empty list.
            switch (rule.getMatchingRuleType()) {
            // process property equals rule. DAO is used for matching
            case PROPERTY_EQUALS:
                PropertyEqualsRule equalsRule = (PropertyEqualsRule) rule;
                Map<String, Object> properties = new HashMap<String, Object>();
                for (EqualityMatcherProperty property : equalsRule.getMatcherProperties()) {
                    PropertyValue propertyValue = matchingInput.getPropertyValue(property.getName());
                    // Absent properties, and values of neither kind, are still put into the map
                    // with a null value, so the DAO receives every configured name.
                    Object value = null;
                    if (propertyValue instanceof SinglePropertyValue) {
                        value = ((SinglePropertyValue) propertyValue).getValue();
                    }
                    if (propertyValue instanceof MultiplePropertyValue) {
                        // Multi-valued properties pass their value collection in place of a single
                        // value.
                        value = ((MultiplePropertyValue) propertyValue).getValues();
                    }
                    properties.put(property.getName(), value);
                }
                // The artifact type from the input restricts the search, and the exclusion set
                // removes confirmed, discarded or self artifacts.
                matchedArtifacts = dao.findArtifactsByProperties(matchingInput.getArtifactSdmName(), properties,
                        excludedUuids);
                // if set of matches is empty, continue matching
                if (matchedArtifacts == null || matchedArtifacts.size() == 0) {
                    break;
                }
                // The first rule with any result wins; later rules are never consulted.
                return matchedArtifacts;
                // process custom matcher
            case CUSTOM:
                // if custom matcher is not set, continue to next rule
                if (customMatchers == null) {
                    break;
                }
                CustomMatchingRule customRule = (CustomMatchingRule) rule;
                for (CustomMatcher customMatcher : customMatchers) {
                    // Invoke specified custom matcher
                    if (customRule.getBeanName().equals(customMatcher.getClass().getSimpleName())) {
                        matchedArtifacts = customMatcher.findMatches(matchingInput, externalKeyDefinition);
                        // if set of matches is empty, continue matching
                        if (matchedArtifacts != null && matchedArtifacts.size() != 0) {
                            // A null or empty result from one bean falls through to the next bean
                            // of the same name, then to the next rule.
                            return matchedArtifacts;
                        }
                    }

                }
                break;
            }
        }
        // no matches were found
        return Collections.emptyList();
    }

    /**
     * Getter for matching configuration property name
     * 
     * @return name of the matching configuration property
     */
    public String getMatchingConfigurationProperty() {
        return matchingConfigurationProperty;
    }

    /**
     * Setter for matching configuration property name
     * 
     * @param matchingConfigurationProperty
     */
    public void setMatchingConfigurationProperty(String matchingConfigurationProperty) {
        // Change this before matching is used; it only picks which configuration property is read.
        this.matchingConfigurationProperty = matchingConfigurationProperty;
    }
}
