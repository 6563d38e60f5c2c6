package com.amazon.identity.auth.device;

import android.os.Bundle;

/**
 * {@link ActorStore} is an interface through which string keys can be associated to actors.
 */
public interface ActorStore {
    /**
     * Lookup an actor associated with the given key.
     *
     * @param actorKey the key to lookup.
     * @param encryptionKey the encryption key for the lookup.
     *
     * @return the result of the lookup.
     */
    Bundle getActorForMapping(String actorKey, String encryptionKey);

    /**
     * Lookup the current actor.
     *
     * @param encryptionKey the encryption key for the lookup.
     *
     * @return the result of the lookup.
     */
    Bundle getCurrentActor(String encryptionKey);

    /**
     * Remove the actor mapping for the given key.
     *
     * @param actorKey the key of the mapping.
     * @param actorSignature actor signature that authorizes the removal of the mapping.
     *
     * @return the result of the operation.
     */
    Bundle removeActorMapping(String actorKey, String actorSignature);

    /**
     * Remove the current actor.
     *
     * @param actorSignature actor signature that authorizes the removal.
     *
     * @return the result of the operation.
     */
    Bundle removeCurrentActor(String actorSignature);

    /**
     * Associate an actor with a key.
     *
     * @param actorKey the key to use for the mapping.
     * @param encryptionKey the encryption key for the mapping.
     * @param actorSignature actor signature that authorizes the mapping.
     *
     * @return the result of the operation.
    */
    Bundle setActorMapping(String actorKey, String encryptionKey, String actorSignature);

    /**
     * Set the current actor.
     *
     * @param encryptionKey the encryption key for the operation.
     * @param actorSignature actor signature that authorizes the operation.
     *
     * @return the result of the operation.
     */
    Bundle setCurrentActor(String encryptionKey, String actorSignature);
}
