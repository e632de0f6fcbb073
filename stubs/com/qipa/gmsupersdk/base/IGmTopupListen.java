// Stand-in for the gift-store SDK, which can't be had here.
package com.qipa.gmsupersdk.base;

public interface IGmTopupListen {
	void onTopupClick();
}
