/*
 * The periodic liveness message: it carries the said on top of BaseRequest's fields, and
 * AgentServiceImpl sends one every 10 seconds after a 5-second start delay.
 */
package com.galtaria.seccore.request.dto;

import com.galtaria.seccore.request.base.BaseRequest;

public class Hearbeat extends BaseRequest {

    private String said;

    public String getSaid() {
        return said;
    }

    public void setSaid(String said) {
        this.said = said;
    }

    @Override
    public String toString() {
        return "Hearbeat{" +
                "said='" + said + '\'' +
                ", " + super.toString() +
                '}';
    }
}
