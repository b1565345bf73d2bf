// Stand-in for the SDK's delete-alarms request builder.
package com.videogo.openapi.model;

public class EZAlarmDeleteMultipleAlarmsReq extends BaseRequest {
}
