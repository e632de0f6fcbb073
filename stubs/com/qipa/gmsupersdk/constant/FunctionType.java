// Stand-in for the gift-store SDK, which can't be had here.
package com.qipa.gmsupersdk.constant;

public enum FunctionType {
	GMStore, ResourcesStore
}
