/*
 * Declares nothing: no methods and no RPC service annotation.
 */
package com.vellazo.amarket.api.service;

public interface DataReportService {

}
