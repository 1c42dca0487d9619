package com.nortalor.draw.presenter;

import com.amap.api.services.help.Tip;

import java.util.List;

/**
 * Answers of ModuleMainModel's requests: the raw JSON text of each response, the place search
 * tips, or the error text.
 */
public interface ModuleMainPresenterCallback {
    void devInfoByCoordCallback(String json);

    void devInfoByCoordSingleCallback(String json);

    void pipelineSumLengthCallback(String json);

    void locationInfoCallback(String json);

    void dotDetailCallback(String json);

    void pipelineDetailCallback(String json);

    void addNodeCallback(String json);

    void pipelineInfoListCallback(String json);

    void delNodeCallback(String json);

    void searchKeywordCallback(List<Tip> list);

    void errorCallback(String error);

    void devStatisticsCallback(String json);

    void queryDevInfoTitleCallback(String json);

    void queryDevInfoListCallback(String json);
}
