-- The CIM repository of the Cartographer, for MariaDB. Each class table's columns follow the
-- order of the given inserts and indexed reads. No statement holds a semicolon: the script is
-- split on them.
CREATE TABLE CIM_C_ManagedSystemElement (Id INT NOT NULL, Class VARCHAR(64) NOT NULL, Date DATETIME DEFAULT CURRENT_TIMESTAMP, PRIMARY KEY (Id, Class));

CREATE TABLE CIM_C_LogicalDevice (Id INT NOT NULL, Class VARCHAR(64) NOT NULL, PRIMARY KEY (Id, Class));

CREATE TABLE CIM_C_ComputerSystem (Id INT NOT NULL, Class VARCHAR(64) NOT NULL, PRIMARY KEY (Id, Class));

-- Status is invisible: the insert gives three values and the update sets Status.
CREATE TABLE CIM_C_UnitaryComputerSystem (Id INT NOT NULL AUTO_INCREMENT PRIMARY KEY, HostName VARCHAR(255), DomainName VARCHAR(255), Status VARCHAR(16) INVISIBLE);

-- The size of the storage extent: CIM_DiskPartition's update calls it Release.
CREATE TABLE CIM_C_StorageExtent (Id INT NOT NULL, Class VARCHAR(64) NOT NULL, `Release` BIGINT, PRIMARY KEY (Id, Class));

CREATE TABLE CIM_C_Memory (Id INT NOT NULL AUTO_INCREMENT PRIMARY KEY, MemoryType VARCHAR(255));

CREATE TABLE CIM_C_DiskPartition (Id INT NOT NULL AUTO_INCREMENT PRIMARY KEY, Name VARCHAR(255), Type VARCHAR(255), MajorNumber INT, MinorNumber INT);

CREATE TABLE CIM_C_MediaAccessDevice (Id INT NOT NULL AUTO_INCREMENT, Class VARCHAR(64) NOT NULL, Name VARCHAR(255), Model VARCHAR(255), Version VARCHAR(255), Type VARCHAR(255), PRIMARY KEY (Id, Class));

CREATE TABLE CIM_C_DiskDrive (Id INT NOT NULL AUTO_INCREMENT PRIMARY KEY, SizeKB INT, Cache INT);

CREATE TABLE CIM_C_Controller (Id INT NOT NULL AUTO_INCREMENT, Class VARCHAR(64) NOT NULL, Name VARCHAR(255), Type VARCHAR(255), ControllerId INT, PRIMARY KEY (Id, Class));

CREATE TABLE CIM_C_IDEController (Id INT NOT NULL AUTO_INCREMENT PRIMARY KEY);

CREATE TABLE CIM_C_SCSIController (Id INT NOT NULL AUTO_INCREMENT PRIMARY KEY);

CREATE TABLE CIM_C_USBController (Id INT NOT NULL AUTO_INCREMENT PRIMARY KEY);

CREATE TABLE CIM_C_SerialController (Id INT NOT NULL AUTO_INCREMENT PRIMARY KEY);

CREATE TABLE CIM_C_VideoController (Id INT NOT NULL AUTO_INCREMENT PRIMARY KEY, SizeB INT);

CREATE TABLE CIM_C_NetworkController (Id INT NOT NULL AUTO_INCREMENT PRIMARY KEY, PhysicalAddress VARCHAR(255));

CREATE TABLE CIM_C_NetworkPort (Id INT NOT NULL, Class VARCHAR(64) NOT NULL, Status VARCHAR(255), PRIMARY KEY (Id, Class));

CREATE TABLE CIM_C_IPPort (Id INT NOT NULL AUTO_INCREMENT PRIMARY KEY, InterfaceName VARCHAR(255), IPAddress VARCHAR(255), SubnetMask VARCHAR(255));

CREATE TABLE CIM_C_MyrinetPort (Id INT NOT NULL AUTO_INCREMENT PRIMARY KEY, MyrinetAddress VARCHAR(255));

CREATE TABLE CIM_C_Processor (Id INT NOT NULL AUTO_INCREMENT PRIMARY KEY, ProcessorID INT, VendorID VARCHAR(255), Family VARCHAR(255), ModelName VARCHAR(255), ClockSpeedMhz VARCHAR(255), CacheSizeKB VARCHAR(255));

CREATE TABLE CIM_C_SoftwareElement (Id INT NOT NULL, Class VARCHAR(64) NOT NULL, Name VARCHAR(255), Version_2 VARCHAR(255), `Release` VARCHAR(255), PRIMARY KEY (Id, Class));

CREATE TABLE CIM_C_OperatingSystem (Id INT NOT NULL AUTO_INCREMENT PRIMARY KEY, Root VARCHAR(255), Kernel VARCHAR(255), OSType VARCHAR(255));

CREATE TABLE CIM_C_RPMPackage (Id INT NOT NULL AUTO_INCREMENT PRIMARY KEY, Vendor VARCHAR(255), BuildDate VARCHAR(255), InstallDate VARCHAR(255), `Groups` VARCHAR(255), BuildHost VARCHAR(255), SourceRPM VARCHAR(255), SizeKB INT, License VARCHAR(255), Signature VARCHAR(255), Packager VARCHAR(255), Caption VARCHAR(255), Description TEXT);

-- The associations of each element with the computer system (PartComponent).
CREATE TABLE CIM_AG_ComputerSystemLogicalDevice (GroupComponentId INT, GroupComponentClass VARCHAR(64), PartComponent INT, PartComponentClass VARCHAR(64) DEFAULT 'CIM_UnitaryComputerSystem');

CREATE TABLE CIM_AG_ComputerSystemStorageExtent (GroupComponentId INT, GroupComponentClass VARCHAR(64), PartComponent INT);

CREATE TABLE CIM_AG_ComputerSystemController (GroupComponentId INT, GroupComponentClass VARCHAR(64), PartComponent INT);

CREATE TABLE CIM_AG_ComputerSystemMediaAccessDevice (GroupComponentId INT, GroupComponentClass VARCHAR(64), PartComponent INT);

CREATE TABLE CIM_AG_ComputerSystemNetworkPort (GroupComponentId INT, GroupComponentClass VARCHAR(64), PartComponent INT);

CREATE TABLE CIM_AG_ComputerSystemSoftwareElement (GroupComponentId INT, GroupComponentClass VARCHAR(64), PartComponent INT);

-- A partition (Antecedent) on its drive (Dependant), an IP port on its network controller.
CREATE TABLE CIM_AS_DiskPartitionBasedOnDiskDrive (Antecedent INT, Dependant INT);

CREATE TABLE CIM_AS_NetworkPortController (AntecedentId INT, AntecedentClass VARCHAR(64), Dependant INT)
