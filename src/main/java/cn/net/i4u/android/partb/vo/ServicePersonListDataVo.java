/*
 * Pairs an inside and an outside ServicePersonListDataSideVo. Because both sides use the same
 * type, each one can carry the engineer list, the work-manager list and a self entry.
 */
package cn.net.i4u.android.partb.vo;

public class ServicePersonListDataVo {
	/**
	 * Null until the constructor or setInside fills it, and likewise for outside.
	 */
	private ServicePersonListDataSideVo inside;
	private ServicePersonListDataSideVo outside;

	public ServicePersonListDataVo() {
		super();
	}

	public ServicePersonListDataVo(ServicePersonListDataSideVo inside,
			ServicePersonListDataSideVo outside) {
		super();
		this.inside = inside;
		this.outside = outside;
	}

	public ServicePersonListDataSideVo getInside() {
		return inside;
	}

	public void setInside(ServicePersonListDataSideVo inside) {
		this.inside = inside;
	}

	public ServicePersonListDataSideVo getOutside() {
		return outside;
	}

	public void setOutside(ServicePersonListDataSideVo outside) {
		this.outside = outside;
	}

}
