/*
 * TPA moves the sender to the target; TPAHERE moves the target to the sender.
 */
package com.dorvavik.apxtpa.request;

public enum RequestType {
    TPA,
    TPAHERE
}
