// Stand-in for the IronSource SDK's Placement (not served from a reachable registry).
package com.ironsource.mediationsdk.model;

public class Placement {
}
