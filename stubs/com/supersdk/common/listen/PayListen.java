// Stand-in for the channel SDK, which can't be had here.
package com.supersdk.common.listen;

public interface PayListen {
	void pay_success(String result);
	void pay_defeat(String result);
	void defeat(String result);
}
