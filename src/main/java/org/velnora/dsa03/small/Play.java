/*
 * Supplies the inherited MIDlet activity with fixed values: campaign 3, start mission id 8, end
 * mission id 13.
 */
package org.velnora.dsa03.small;

import org.velnora.dsa01.J2ABMIDletActivity;

public class Play extends J2ABMIDletActivity
{

    @Override
    public int getStartMissionId()
    {
        return 8;
    }

    @Override
    public int getEndMissionId()
    {
        return 13;
    }

    @Override
    public int getCampaign()
    {
        return 3;
    }
}
