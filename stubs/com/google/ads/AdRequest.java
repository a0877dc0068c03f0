package com.google.ads;

import java.util.Set;

/**
 * Stand-in for the old AdMob SDK's AdRequest (an ad service, not rebuilt here): it only
 * carries the keywords and the testing flag to the stand-in AdView.
 */
public class AdRequest {

	Set<String> keywords;
	boolean testing;

	public void setKeywords(Set<String> keywords) {
		this.keywords = keywords;
	}

	public void setTesting(boolean testing) {
		this.testing = testing;
	}
}
