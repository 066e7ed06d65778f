/*
 * Declares no members; it only makes itself and any subclass Serializable.
 */
package com.app.model.api.message;

import java.io.Serializable;

public class ApiMessage implements Serializable {

    
}
