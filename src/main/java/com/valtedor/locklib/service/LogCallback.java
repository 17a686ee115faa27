/*
 * Single-method listener that receives log messages as strings.
 */
package com.valtedor.locklib.service;

public interface LogCallback {
     void log(String msg) ;
}
