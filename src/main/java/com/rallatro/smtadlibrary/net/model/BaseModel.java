package com.rallatro.smtadlibrary.net.model;

import java.io.Serializable;

/**
 * Base of the models read from the server. Serializable, so that models travel in intents.
 */
public abstract class BaseModel implements Serializable {

    /**
     * Fills the model from a JSON string; null on bad input.
     */
    public abstract Object parse(String result);
}
