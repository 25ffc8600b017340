/*
 * Carries one content file URL as request info; GetArContentsFileApi casts its request info to
 * this type and requests that URL.
 */
package apply2.demo04.ar.data.api;

import apply2.demo04.lib.api.BaseApiInfo;

public class ArByteDataApiInfoHolder extends BaseApiInfo
{
    private final String m_strContentFileUrl;


    public String getContentFileUrl()
    {
        return m_strContentFileUrl;
    }

    public ArByteDataApiInfoHolder(String strContentFileUrl)
    {
        m_strContentFileUrl = strContentFileUrl;
    }
}
