package com.hp.systinet.integration.discovery.mapping.filter;

import com.hp.systinet.integration.discovery.mapping.enums.EntityFilterType;
import com.hp.systinet.integration.discovery.mapping.selector.RelationSelector;

/**
 * Passes the entities that have at least one relation of the given name and direction, to an
 * entity of the given type when a type is set.
 */
public class RelationExistsFilter implements EntityFilter
{

    /**
     * Name, direction and optional target type all live in the selector; the filter holds no other
     * state.
     */
    private RelationSelector relation;

    /**
     * @param relation relation name, direction seen from the mapped entity, and the required type of
     *            the related entity (null for any type)
     */
    public RelationExistsFilter(RelationSelector relation)
    {
        this.relation = relation;
    }

    @Override
    public EntityFilterType getFilterType()
    {
        return EntityFilterType.RELATION_EXISTS;
    }

    public RelationSelector getRelation()
    {
        return relation;
    }

}
