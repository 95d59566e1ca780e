package de.lorberex.ws;

import de.lorberex.services.zvm.ZvmRegistrationService;

import org.apache.cxf.service.factory.AbstractServiceFactoryBean;
import org.apache.cxf.service.factory.FactoryBeanListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.zvm.common._1.DiensteAnmeldenRespType;
import vdv.ka.zvm.common._1.DiensteAnmeldenResponseResult;

/**
 * FactoryListener to initiate the RegisterZVM-Request from PVLight in case the
 * web-service-endpoint is created.
 * 
 */
public class PVServiceFactoryListener implements FactoryBeanListener {

	private static final Logger logger = LoggerFactory
			.getLogger(PVServiceFactoryListener.class);

	private boolean pvServiceCreated = false;

	private boolean registeredAtZVM = false;

	/** zvm service which initiates the registration */
	@Autowired
	private ZvmRegistrationService zvmRegService;

	@Override
	public void handleEvent(Event event, AbstractServiceFactoryBean factory,
			Object... args) {

		// do further processing only if registration is not done yet
		if (isRegisteredAtZVM()) {

			return;

		}

		if (Event.SERVER_CREATED == event) {

			for (Object object : args) {

				if (object instanceof PVService) {

					setPVServiceCreated(true);
				}
			}

			// if the pvService-Endpoint is created,
			// issue the registration at ZVM
			if (isPVServiceCreated()) {

				try {
					DiensteAnmeldenRespType zvmResponse = zvmRegService
							.registerAtZvm();

					if (zvmResponse != null) {

						DiensteAnmeldenResponseResult result = zvmResponse
								.getErgebnis();

						if (DiensteAnmeldenResponseResult.VALUE_1 == result
								|| DiensteAnmeldenResponseResult.VALUE_5 == result) {
							setRegisteredAtZVM(true);
						}

						if (logger.isInfoEnabled()) {
							logger.info(
									"ZVM Registration response: {}",
									result != null ? result.value() : null);
						}
					}

				} catch (Exception e) {
					logger.error("Registration at ZVM failed", e);

				}
			}
		}
	}

	/**
	 * Flag to check if the pv web service endpoint is available<br/>
	 * 
	 * @return true if the PV endpoint is created, false otherwise.<br/>
	 */
	protected boolean isPVServiceCreated() {
		return this.pvServiceCreated;
	}

	/**
	 * Sets the flag if pv web service endpoint is available<br/>
	 * 
	 * @param isCreated
	 *            value indicating if the PV endpoint is created<br/>
	 */
	protected void setPVServiceCreated(boolean isCreated) {
		this.pvServiceCreated = isCreated;
	}

	/**
	 * Flag to check if the Pvlight is registered at ZVM<br/>
	 * 
	 * @return true if the PV is already registered, false otherwise.<br/>
	 */
	protected boolean isRegisteredAtZVM() {
		return this.registeredAtZVM;
	}

	/**
	 * Sets the flag if PV is registered at ZVM<br/>
	 * 
	 * @param isRegistered
	 *            value indicating if the PV is registered at ZVM<br/>
	 */
	protected void setRegisteredAtZVM(boolean isRegistered) {
		this.registeredAtZVM = isRegistered;
	}
}
