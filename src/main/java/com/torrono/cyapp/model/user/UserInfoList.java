/*
 * Wrapper for a userList answer of the core library's UserInfo.
 */
package com.torrono.cyapp.model.user;

import cn.zendetor.lib.core.util.entity.UserInfo;
import java.util.List;
import lombok.Data;

@Data
public class UserInfoList {
    private List<UserInfo> userList;
}
