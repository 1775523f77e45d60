/*
 * Declares an empty final class with no fields or methods.
 */
package de.solvavo.wettkampf_funk_trainer.data;

public final class MaFunkSprueche$$ExternalSyntheticBackport0 {}
