// Stand-in for the OPPO (HeyTap) Push SDK's com.heytap.msp.push.service.CompatibleDataMessageCallbackService
// (the vendor SDK cannot be had): the service for the older ColorOS action, same layout.
package com.heytap.msp.push.service;

public class CompatibleDataMessageCallbackService extends DataMessageCallbackService {
}
