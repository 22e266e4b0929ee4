// Stand-in for the DiDi rescue-dispatch library's com.jsecode.didilibrary.impl.CaseCancelInterface
// Hears how a cancel request ended.
package com.jsecode.didilibrary.impl;

import com.jsecode.didilibrary.entity.BaseResp;

public interface CaseCancelInterface {
	void onSuccess(BaseResp result);

	void onFailure(String msg);
}
