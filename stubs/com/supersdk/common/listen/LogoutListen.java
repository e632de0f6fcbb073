// Stand-in for the channel SDK, which can't be had here.
package com.supersdk.common.listen;

public interface LogoutListen {
	void logout_success(String result);
	void logout_defeat(String result);
	void defeat(String result);
}
