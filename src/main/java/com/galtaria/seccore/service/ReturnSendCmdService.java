/*
 * Contract that takes a list of Msg objects and returns the SendCmd objects for a given Hearbeat.
 */
package com.galtaria.seccore.service;

import com.galtaria.seccore.request.dto.Hearbeat;
import com.galtaria.seccore.request.dto.Msg;
import com.galtaria.seccore.request.dto.SendCmd;

import java.util.List;

public interface ReturnSendCmdService {
    public void  SendCmd(List<Msg> list);

    public List<SendCmd>  getSendCmd(Hearbeat hearbeat);



}
