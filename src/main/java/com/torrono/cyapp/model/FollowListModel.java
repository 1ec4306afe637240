/*
 * Wrapper for a followUserList answer, a list of FollowModel.
 */
package com.torrono.cyapp.model;

import java.util.List;
import lombok.Data;

@Data
public class FollowListModel {
    private List<FollowModel> followUserList;
}
