/*
 * Lets any object expose a float power value through a readable, writable pair.
 */
package com.gitlab.lorvaren.powershot;

public interface IPowerable {
    float powershot$getPower();
    void powershot$setPower(float power);
}
