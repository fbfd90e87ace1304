/*
 * Holds a pair of ids whose combined cache key serves as its identity: getId builds the key from
 * both ids through CacheKeyUtil, and setId splits a key back apart and parses its first two parts
 * as longs. Cache-related behavior is delegated to SpkgTeamCacheUtil.
 */
package cn.com.braletor.health.doctor.storage.bean;

import cn.com.braletor.health.doctor.storage.icacheable.ISpkgTeamCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.SpkgTeamCacheUtil;

public class SpkgTeam implements ISpkgTeamCacheable{
	@SuppressWarnings("unused") private long spkgId;
	@SuppressWarnings("unused") private long teamId;

	public SpkgTeam(){
	}

	@SuppressWarnings("unused")
	public SpkgTeam(String id, long spkgId, long teamId){
		// setId must still parse the key, but the two setters that follow overwrite whatever it
		// read, so the spkgId and teamId arguments decide the stored values.
		setId(id);
		setSpkgId(spkgId);
		setTeamId(teamId);
	}

	@Override
	public void cloneTo(SpkgTeam cached){
		cached.setSpkgId(spkgId);
		cached.setTeamId(teamId);
	}

	public String getId(){
		return buildCacheKey(spkgId, teamId);
	}

	public long getSpkgId(){
		return spkgId;
	}

	@Override
	public String getSpkgTeamCacheKey(){
		return getId();
	}

	public long getTeamId(){
		return teamId;
	}

	public void setId(String id){
		String[] array = splitCacheKey(id);
		// A key with fewer than two parts, or with a part that is not a decimal long, throws here.
		spkgId = Long.valueOf(array[0]);
		teamId = Long.valueOf(array[1]);
	}

	public void setSpkgId(long spkgId){
		this.spkgId = spkgId;
	}

	public void setTeamId(long teamId){
		this.teamId = teamId;
	}

	@Override
	public String toString(){
		return "SpkgTeam{\"spkgId\":" + spkgId + ", \"teamId\":" + teamId + "}";
	}

	@Override
	public boolean isToDeleteSpkgTeam(){
		return SpkgTeamCacheUtil.isToDelete(this);
	}

	@Override
	public String buildCacheKey(Object... members){
		return CacheKeyUtil.joinKey(this, members);
	}

	@SuppressWarnings("unused")
	@Override
	public SpkgTeam asSpkgTeam(){
		return SpkgTeamCacheUtil.toSpkgTeam(this);
	}

	@Override
	public String[] splitCacheKey(String id){
		return CacheKeyUtil.splitKey(this, id);
	}
}
