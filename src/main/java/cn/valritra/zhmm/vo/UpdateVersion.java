/*
 * Update check data: force flag, version code, update URL, description and change log.
 */
package cn.valritra.zhmm.vo;

public class UpdateVersion {

	public int forceupdate;
	public String versioncode;
	public String updateurl;
	public String versiondesc;
	public String changelog;
}
