// Stand-in for the myTarget SDK's Reward; the project only receives it.
package com.my.target.ads;

public class Reward {
}
