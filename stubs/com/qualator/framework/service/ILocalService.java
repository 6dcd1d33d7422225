/** Stand-in for the host framework's marker for in-process services (com.qualator.framework.service.ILocalService). */
package com.qualator.framework.service;

public interface ILocalService {
}
