/*
 * Wraps a list of ScoreDetailModel entries under the field name integralList.
 */
package com.torrono.cyapp.model;

import java.util.List;

public class IntegralListModel {
    /**
     * Null until set, since it has no initializer.
     */
    private List<ScoreDetailModel> integralList;

    public List<ScoreDetailModel> getIntegralList() {
        return integralList;
    }

    public void setIntegralList(List<ScoreDetailModel> integralList) {
        this.integralList = integralList;
    }
}
