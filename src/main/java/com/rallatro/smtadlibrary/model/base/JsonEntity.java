package com.rallatro.smtadlibrary.model.base;

/**
 * Base of the entities read from JSON.
 */
public abstract class JsonEntity {

    /**
     * Reads the entity from a JSON string; null on bad input.
     */
    public abstract Object fromJson(String text);
}
