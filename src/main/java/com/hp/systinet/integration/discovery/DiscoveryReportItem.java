/*
 * Report row for one artifact handled by discovery, holding its UUID, type, result and result
 * detail; the type and the detail are cut to fixed lengths when they are set.
 */
package com.hp.systinet.integration.discovery;

import com.hp.systinet.report.ExecutionReportItemBase;
import com.hp.systinet.repository.sdm.properties.Uuid;

public class DiscoveryReportItem extends ExecutionReportItemBase {
	private Uuid uuid;
	private String resultInfo;
	private String result;
	private String artifactType;

	public void setUuid(Uuid uuid){
		this.uuid = uuid;
	}
	
	public Uuid getUuid(){
		return uuid;
	}
	
	public void setArtifactType(String artifactType) {
		// Keeps only the first 63 characters, so a 70-character type is stored as 63; null is
		// stored as is.
		if (artifactType != null && artifactType.length() > 63){
			artifactType = artifactType.substring(0, 63);
		}
		this.artifactType = artifactType;
	}

	public String getArtifactType() {
		return artifactType;
	}
	
	public void setResult(String result) {
		this.result = result;
	}

	public String getResult() {
		return result;
	}

	public void setResultInfo(String resultInfo) {
		// Same clipping at 255 characters, applied before the value is stored.
		if (resultInfo != null && resultInfo.length() > 255){
			resultInfo = resultInfo.substring(0, 255);
		}
		this.resultInfo = resultInfo;
	}

	public String getResultInfo() {
		return resultInfo;
	}

	/**
	 * Joins result and detail with " - ", so "created" and "ok" give "created - ok"; with no
	 * detail the result is returned unchanged.
	 */
	public String getUIResultInfo(){
		String uiResult = result;
		if (resultInfo != null){
			uiResult += " - " + resultInfo;
		}
		return uiResult;
	}	
}
