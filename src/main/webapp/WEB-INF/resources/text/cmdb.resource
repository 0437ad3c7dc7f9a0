# ids of the CMDB templates the ACM sync writes internal units, departments and staff to
resource.outfit.innerOutfit.id=innerOutfit
resource.organization.department.id=department
resource.hr.employee.id=employee
