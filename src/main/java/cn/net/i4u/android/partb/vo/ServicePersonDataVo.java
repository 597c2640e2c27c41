/*
 * Combines the two parts of the service-person data: an inside holder, which also carries self,
 * and an outside holder, which has only the two lists. The constructor or setters fill them, and
 * either can stay null.
 */
package cn.net.i4u.android.partb.vo;

public class ServicePersonDataVo {
	private ServicePersonDataInsideVo inside;
	private ServicePersonDataOutsideVo outside;

	public ServicePersonDataVo() {
		super();
	}

	public ServicePersonDataVo(ServicePersonDataInsideVo inside,
			ServicePersonDataOutsideVo outside) {
		super();
		this.inside = inside;
		this.outside = outside;
	}

	@Override
	public String toString() {
		// Builds its text from the two nested toString results, so output depth follows those
		// classes.
		return "ServicePersonDataVo [inside=" + inside + ", outside=" + outside
				+ "]";
	}

	public ServicePersonDataInsideVo getInside() {
		return inside;
	}

	public void setInside(ServicePersonDataInsideVo inside) {
		this.inside = inside;
	}

	public ServicePersonDataOutsideVo getOutside() {
		return outside;
	}

	public void setOutside(ServicePersonDataOutsideVo outside) {
		this.outside = outside;
	}

}
