/*
 * Immutable pair of organisation ID and role that IONKaOrganisationValidator reads from the
 * validation context as its lookup key; either value may be null.
 */
package de.lorberex.ws.validation.body.org;

public class KAOrg
{
    private final Integer organisationsID;
    private final Integer rolle;

    public KAOrg(Integer organisationsID, Integer rolle)
    {
        this.organisationsID = organisationsID;
        this.rolle = rolle;
    }

    public Integer getOrganisationsID()
    {
        return organisationsID;
    }

    public Integer getRolle()
    {
        return rolle;
    }
}
