// Stand-in for the ad network's AdRequest: an empty request, sent nowhere.
package com.google.ads;

public class AdRequest {
}
