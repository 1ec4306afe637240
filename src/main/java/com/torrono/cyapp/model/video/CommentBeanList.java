/*
 * Wrapper for a commentList answer of CommentBean.
 */
package com.torrono.cyapp.model.video;

import java.util.List;
import lombok.Data;

@Data
public class CommentBeanList {
    private List<CommentBean> commentList;
}
