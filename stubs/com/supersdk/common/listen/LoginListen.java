// Stand-in for the channel SDK, which can't be had here.
package com.supersdk.common.listen;

public interface LoginListen {
	void login_success(String result);
	void login_defeat(String result);
	void defeat(String result);
}
