/*
 * Models one node of a tree that Jackson or Gson can read from JSON; directories carry child
 * lists, and files and elements are the other kinds. The public queries recurse from this node:
 * find searches by id, the findChildren methods collect nodes by type, findFileChildrenPathsDeep
 * lists the chains down to files, getSpkgItemsOnPath follows a list of ids downward, and the
 * done-count methods fold finished ids into per-node counts keyed by id. Each public method
 * creates a fresh holder and passes it to a private recursive helper.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.network.httpservice.ServiceTypeChecker;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SpkgItem{
	public static final byte TYPE_DIRECTORY = 1;
	public static final byte TYPE_FILE      = 2;
	public static final byte TYPE_ELEMENT   = 3;

	public static final byte OPEN_H5        = 1;

	@JsonProperty("csvId")
	@SerializedName("csvId") private long id;

	/**
	 *  type in {@link #TYPE_DIRECTORY TYPE_DIRECTORY},
	 * 		{@link #TYPE_FILE TYPE_FILE},
	 * 		{@link #TYPE_ELEMENT TYPE_ELEMENT}
	 */
	private byte type;

	@JsonProperty("csvName")
	@SerializedName("csvName") private String name;

	@JsonProperty("csvIcon")
	@SerializedName("csvIcon") private String icon;

	@JsonProperty("csvContent")
	@SerializedName("csvContent") private String content;

	@JsonProperty("csvOpen")
	@SerializedName("csvOpen") private byte   open;

	@JsonProperty("csvPlugins")
	@SerializedName("csvPlugins") private Plugin[] plugins;

	@JsonProperty("childs")
	@SerializedName("childs") private List<SpkgItem> children;

	/**
	 * Pre-order walk that descends only into directories, so children listed under a file or
	 * element are never visited; with childType TYPE_DIRECTORY, a directory is added before its
	 * own matching descendants.
	 */
	private void _findChildrenDeep(List<SpkgItem> holder, List<SpkgItem> candidate, byte childType){
		if(candidate != null){
			for(SpkgItem item : candidate){
				if(item.getType() == childType){
					holder.add(item);
				}
				if(item.getType() == TYPE_DIRECTORY){
					_findChildrenDeep(holder, item.getChildren(), childType);
				}
			}
		}
	}

	/**
	 * path acts as a shared stack: each item is pushed before it is examined and popped
	 * afterwards, so path always holds the chain from the first level to the current item. A copy
	 * is stored at each file because later pops change the live list.
	 */
	private void _findFileChildrenPathsDeep(List<List<SpkgItem>> paths, List<SpkgItem> children, List<SpkgItem> path){
		if(children != null){
			for(SpkgItem item : children){
				path.add(item);
				if(item.getType() == TYPE_FILE){
					paths.add(new ArrayList<>(path));
				}else if(item.getType() == TYPE_DIRECTORY){
					_findFileChildrenPathsDeep(paths, item.getChildren(), path);
				}
				path.remove(path.size() - 1);
			}
		}
	}

	@SuppressWarnings("UnusedReturnValue")
	private boolean assembleSpkgItems(List<SpkgItem> items, SpkgItem item, List<Long> ids, int index){
		boolean itemOnPath = index >= 0 && index < ids.size() && item.getId() == ids.get(index);
		if(itemOnPath){
			items.add(item);
			if(item.hasChildren()){
				for(SpkgItem child : item.getChildren()){
					if(assembleSpkgItems(items, child, ids, index + 1)){
						break;
					}
				}
			}
		}
		return itemOnPath;
	}

	/**
	 * When doneIds is null, every stored count is 0, because no leaf can match.
	 */
	public LongSparseArray<Integer> computeDoneCount(@Nullable Long[] doneIds){
		LongSparseArray<Integer> doneCountMap = new LongSparseArray<>();
		computeDoneCount(this, doneCountMap, doneIds);
		return doneCountMap;
	}

	/**
	 * Counts the done children of the item; a leaf counts 1 if its id is
	 * among the done ids, else 0.
	 *
	 * @param item the spkg item
	 * @return true if all children of the item are done, the count is saved in map.
	 */
	private boolean computeDoneCount(SpkgItem item, LongSparseArray<Integer> map,
			@Nullable Long[] doneIds){
		boolean itemDone = false;
		List<SpkgItem> children = item.getChildren();
		// A node with children counts how many of its children are fully done and compares that
		// with the number of children; a childless node of any type is a leaf with total 1.
		// Example: a directory with three leaves, two of them in doneIds, stores 2 and reports not
		// done, since 2 < 3. Nodes that share an id overwrite each other's entry.
		int count = 0, total = 1;
		if(children != null && children.size() > 0){
			total = children.size();
			for(SpkgItem child : children){
				if(computeDoneCount(child, map, doneIds)){
					count += 1;
				}
			}
		}else if(doneIds != null && doneIds.length > 0){
			for(Long id : doneIds){
				if(id == item.getId()){
					count = 1;
					break;
				}
			}
		}
		//If the spkg item has no children, then it is implied that the
		//spkg item is a leaf, else one leaf or more than one leaves.
		map.put(item.getId(), count);
		if(count >= total){
			itemDone = true;
		}
		return itemDone;
	}

	public LongSparseArray<int[]> computeDoneCountDeep(@Nullable Long[] doneIds){
		LongSparseArray<int[]> countsOnLeaf = new LongSparseArray<>();
		computeDoneCountDeep(this, countsOnLeaf, doneIds);
		return countsOnLeaf;
	}

	private int[] computeDoneCountDeep(SpkgItem item, LongSparseArray<int[]> countsOnLeaf,
			@Nullable Long[] doneIds){
		// counts[0] is the number of done files and counts[1] the number of all files in the
		// subtree. Example: a directory with two files, one of them in doneIds, stores {1, 2}, and
		// its parent adds those values to its own; childless non-file nodes contribute {0, 0}.
		int deep = 2;
		int[] counts = new int[deep];
		List<SpkgItem> children = item.getChildren();
		if(children != null && children.size() > 0){
			for(SpkgItem child : children){
				int[] childCounts = computeDoneCountDeep(child, countsOnLeaf, doneIds);
				counts[0] += childCounts[0];
				counts[1] += childCounts[1];
			}
		}else if(item.getType() == TYPE_FILE){
			counts[1] = 1;
			if(doneIds != null && doneIds.length > 0){
				for(Long id : doneIds){
					if(id == item.getId()){
						counts[0] = 1;
						break;
					}
				}
			}
		}
		countsOnLeaf.put(item.getId(), counts);
		return counts;
	}

	/**
	 * Checks this node before its children and returns the first match in pre-order, or null when
	 * no node matches.
	 */
	public SpkgItem find(long itemId){
		if(id == itemId){
			return this;
		}else{
			if(children != null && children.size() > 0){
				for(SpkgItem child : children){
					SpkgItem target = child.find(itemId);
					if(target != null){
						return target;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Looks at direct children only, and returns null rather than an empty list when nothing
	 * matches, unlike findChildrenDeep.
	 */
	public List<SpkgItem> findChildren(byte childType){
		List<SpkgItem> holder = null;
		if(children != null && children.size() > 0){
			for(SpkgItem child : children){
				if(child.type == childType){
					if(holder == null){
						holder = new ArrayList<>();
					}
					holder.add(child);
				}
			}
		}
		return holder;
	}

	public List<SpkgItem> findChildrenDeep(byte childType){
		List<SpkgItem> result = new ArrayList<>();
		_findChildrenDeep(result, children, childType);
		return result;
	}

	/**
	 * Each chain starts at a direct child of this node and does not include this node itself.
	 */
	public List<List<SpkgItem>> findFileChildrenPathsDeep(){
		List<List<SpkgItem>> result = new ArrayList<>();
		_findFileChildrenPathsDeep(result, children, new ArrayList<>());
		return result;
	}

	public List<SpkgItem> getChildren(){
		return children;
	}

	public int getChildrenCount(){
		return children == null ? 0 : children.size();
	}

	public String getContent(){
		return content;
	}

	public String getIcon(){
		return icon;
	}

	public long getId(){
		return id;
	}

	public String getName(){
		return name;
	}

	public byte getOpen(){
		return open;
	}

	public Plugin[] getPlugins(){
		return plugins;
	}

	public List<SpkgItem> getSpkgItemsOnPath(List<Long> path){
		List<SpkgItem> spkgItemsOnPath = new ArrayList<>();
		assembleSpkgItems(spkgItemsOnPath, this, path, 0);
		return spkgItemsOnPath;
	}

	public List<SpkgItem> getSpkgItemsOnPath(List<Long> path, int offset){
		List<SpkgItem> spkgItemsOnPath = new ArrayList<>();
		assembleSpkgItems(spkgItemsOnPath, this, path, offset);
		return spkgItemsOnPath;
	}

	public byte getType(){
		return type;
	}

	public boolean hasChildren(){
		return children != null && children.size() > 0;
	}

	public void setChildren(List<SpkgItem> children){
		this.children = children;
	}

	public void setContent(String content){
		this.content = content;
	}

	public void setIcon(String icon){
		this.icon = icon;
	}

	public void setId(long id){
		this.id = id;
	}

	public void setName(String name){
		this.name = name;
	}

	public void setOpen(byte open){
		this.open = open;
	}

	public void setPlugins(Plugin[] plugins){
		this.plugins = plugins;
	}

	public void setType(byte type){
		this.type = type;
	}

	@Override
	public String toString(){
		return "SpkgItem{" +
				"\"id\":" + id +
				", \"type\":" + type +
				", \"name\":" + (name == null ? null : "\"" + name + "\"") +
				", \"icon\":" + (icon == null ? null : "\"" + icon + "\"") +
				", \"content\":" + (content == null ? null : "\"" + content + "\"") +
				", \"open\":" + open +
				", \"plugins\":" + Arrays.toString(plugins) +
				", \"children\":" + children +
				'}';
	}

	public static class Plugin implements Cloneable{
		@SuppressWarnings("unused") private long id;
		@SuppressWarnings("unused") private String name;

		public long getId(){
			return id;
		}

		public String getName(){
			return name;
		}

		public void setId(long luid){
			id = luid;
		}

		public void setName(String str){
			name = str;
		}

		@Override
		public String toString(){
			return "Plugin{" +
					"\"id\":" + id +
					", \"name\":" + (name == null ? null : "\"" + name + "\"") +
					'}';
		}

		@Override
		public Plugin clone(){
			Plugin plugin = new Plugin();
			plugin.setId(id);
			plugin.setName(name);
			return plugin;
		}
	}

	/**
	 * The exact ids are tested before the ServiceTypeChecker checks, so an id matched here never
	 * reaches those checks; 0 means no drawable applies.
	 */
	public static int getIcon(long spkgId){
		int icon = 0;
		if(spkgId == 5){
			icon = R.drawable.ic_chinese_medicine;
		}else if(spkgId == 9){
			icon = R.drawable.ic_jie_he_bing;
		}else if(spkgId == 8){
			icon = R.drawable.ic_copd;
		}else if(spkgId == 7){
			icon = R.drawable.ic_jing_shen_bing;
		}else if(spkgId == 6){
			icon = R.drawable.ic_gao_tang_he_bing;
		}else if(spkgId == 4){
			icon = R.drawable.ic_phservice_diabetes;
		}else if(spkgId == 3){
			icon = R.drawable.ic_phservice_hypertension;
		}else if(spkgId == 1){
			icon = R.drawable.ic_phservice_common;
		}else if(ServiceTypeChecker.isMaternal(spkgId)){
			icon = R.drawable.ic_maternal;
		}else if(ServiceTypeChecker.isChild(spkgId)){
			icon = R.drawable.ic_child;
		}
		return icon;
	}
}
