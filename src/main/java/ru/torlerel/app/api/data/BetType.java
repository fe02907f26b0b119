package ru.torlerel.app.api.data;

/**
 * How the stakes of the basket are bet.
 */
public enum BetType {
    Express,
    System,
    Single
}
