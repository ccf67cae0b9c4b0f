/*
 * Builds the failure message a governance evaluator reports for an artifact. The message comes
 * from a configured localization bundle and key, with the artifact's UUID as its argument.
 * Subclasses supply the actual governance check.
 */
package com.hp.systinet.integration.discovery.lifecycle;

import com.hp.systinet.platform.l10n.L10nVariableBundle;
import com.hp.systinet.platform.lifecycle.governance.evaluation.GovernanceEvaluator;
import com.hp.systinet.repository.sdm.ArtifactBase;

import org.springframework.beans.factory.annotation.Required;

public abstract class AbstractGovernanceEvaluator implements GovernanceEvaluator  {

    private String bundle;
    private String key;

    public String getFailedMessage(ArtifactBase artifact) {

        // Both bundle and key must be set before this runs; the @Required setters make the Spring
        // container enforce that during configuration.
        return new L10nVariableBundle(bundle, key).arg(artifact.get_uuid()).toString();

    }

    @Required
    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    @Required
    public void setKey(String key) {
        this.key = key;
    }

}
