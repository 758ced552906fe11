package com.zennolor.SmartRAC.model.request;

import java.io.Serializable;

/**
 * Request model
 */

public class BaseRequest implements Serializable {
}
