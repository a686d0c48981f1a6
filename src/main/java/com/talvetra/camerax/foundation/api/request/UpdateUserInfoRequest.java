/*
 * Request to a fixed profile-update path. It sends nickname, avatar and sex as strings exactly as
 * given.
 */
package com.talvetra.camerax.foundation.api.request;

import com.talvetra.camerax.foundation.api.beans.UpdateUserInfoBean;

public class UpdateUserInfoRequest extends BaseDokiApiRequest<UpdateUserInfoBean> {
    public UpdateUserInfoRequest(String nickname, String avatar, String sex) {
        super("/user/profile/update");
        mParams.put("nickname", nickname);
        mParams.put("avatar", avatar);
        mParams.put("sex", sex);
    }
}
