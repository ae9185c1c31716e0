/*
 * Under @Config(shadows = ...), replaces the WebView shadow. Each postUrl adds url, a space, then
 * the body in the default charset, and posts keeps growing for that WebView's whole life.
 */
package com.cyrivio;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** Robolectric records no WebView.postUrl: this shadow keeps each one's url and body. */
@Implements(WebView.class)
public class PostUrlShadow extends ShadowWebView {

	public final List<String> posts = new ArrayList<>();

	@Implementation
	protected void postUrl(String url, byte[] postData) {
		posts.add(url + " " + new String(postData));
	}
}
