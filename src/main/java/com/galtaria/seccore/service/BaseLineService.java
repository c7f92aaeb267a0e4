/*
 * Contract for submitting baseline records in bulk and for reading or deleting identifiers by
 * string.
 */
package com.galtaria.seccore.service;

import com.galtaria.seccore.request.dto.BaseLineRequest;

import java.util.List;

public interface BaseLineService {

    void sendBaseLineInfo(List<BaseLineRequest> baseLineRequests);

    String getRealTimeSaids(String id);

    void delSaid(String said);
}
