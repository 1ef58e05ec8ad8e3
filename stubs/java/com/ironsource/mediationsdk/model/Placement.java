// Stand-in for the ironSource SDK's Placement (a rewarded placement); the project only receives it.
package com.ironsource.mediationsdk.model;

public class Placement {
}
