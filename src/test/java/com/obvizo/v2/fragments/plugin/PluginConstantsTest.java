/*
 * Checks the three string parsers of PluginConstants: known strings map to their enum value, while
 * unknown ones fall back. An unknown media type gives Photo, and an unknown source or service
 * gives All.
 */
package com.obvizo.v2.fragments.plugin;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PluginConstantsTest {

	@Test
	public void parsersMapKnownValuesAndFallBackOnUnknownOnes() {
		assertEquals(PluginConstants.GBGetMediaType.GBGetMediaTypeVideo, PluginConstants.GBGetMediaTypeWithString("video"));
		assertEquals(PluginConstants.GBGetMediaType.GBGetMediaTypePhoto, PluginConstants.GBGetMediaTypeWithString("sound"));
		assertEquals(PluginConstants.GBGetMediaSource.GBGetMediaSourceCamera, PluginConstants.GBGetMediaSourceWithString("camera"));
		assertEquals(PluginConstants.GBGetMediaSource.GBGetMediaSourceAll, PluginConstants.GBGetMediaSourceWithString("other"));
		assertEquals(PluginConstants.GBAuthenticateService.GBAuthenticateServiceTwitter, PluginConstants.GBAuthenticateServiceWithString("twitter"));
		assertEquals(PluginConstants.GBAuthenticateService.GBAuthenticateServiceAll, PluginConstants.GBAuthenticateServiceWithString("x"));
	}
}
