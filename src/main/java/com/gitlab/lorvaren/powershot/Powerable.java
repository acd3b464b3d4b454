package com.gitlab.lorvaren.powershot;

/**
 * Accessor pair for the effective bow charge attached to an arrow.
 */
public interface Powerable {
    /**
     * Gets the effective bow charge of the arrow.
     */
    float powershot$getPower();

    /**
     * Sets the effective bow charge of the arrow.
     *
     * @param power Power value.
     */
    void powershot$setPower(float power);
}
